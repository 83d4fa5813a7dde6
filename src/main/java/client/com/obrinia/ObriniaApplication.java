/*
 * Holds app-wide state as plain fields with getters and setters: the devices, devicesType and
 * calibrationExpiry arrays, the selected device, and profile details. One Application object
 * serves the whole process, so a value set by one screen can be read by another;
 * DeviceSettingsFragment reads the selected device id and type from here. Nothing is written to
 * storage, so the values last only as long as the process.
 */
package client.com.obrinia;

import android.app.Application;

public class ObriniaApplication extends Application {
    private String profilePhotoUrl;
    /**
     * Setters keep the caller's array, and getters return that same array without copying it, so
     * changing an element changes the shared state.
     */
    private String[] devices;
    private String[] calibrationExpiry;
    private String selectedDeviceId;
    /**
     * Defaults to 0 until set; the string and array fields start as null.
     */
    private int selectedDeviceIndex;
    private String[] devicesType;
    /**
     * DeviceSettingsFragment switches on this value, so it must be set before that screen opens.
     * Its value is compared with the DeviceType constants.
     */
    private String selectedDeviceType;
    private String pharmacy;
    private String pharmacist;

    public ObriniaApplication() {
        super();
    }

    public String[] getDevicesType() {
        return devicesType;
    }

    public void setDevicesType(String[] devicesType) {
        this.devicesType = devicesType;
    }

    public String getSelectedDeviceType() {
        return selectedDeviceType;
    }

    public void setSelectedDeviceType(String selectedDeviceType) {
        this.selectedDeviceType = selectedDeviceType;
    }

    public String getPharmacy() {
        return pharmacy;
    }

    public void setPharmacy(String pharmacy) {
        this.pharmacy = pharmacy;
    }

    public String getPharmacist() {
        return pharmacist;
    }

    public void setPharmacist(String pharmacist) {
        this.pharmacist = pharmacist;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public String[] getDevices() {
        return devices;
    }

    public void setDevices(String[] devices) {
        this.devices = devices;
    }

    public String[] getCalibrationExpiry() {
        return calibrationExpiry;
    }

    public void setCalibrationExpiry(String[] calibrationExpiry) {
        this.calibrationExpiry = calibrationExpiry;
    }

    public String getSelectedDeviceId() {
        return selectedDeviceId;
    }

    public void setSelectedDeviceId(String selectedDeviceId) {
        this.selectedDeviceId = selectedDeviceId;
    }

    public int getSelectedDeviceIndex() {
        return selectedDeviceIndex;
    }

    public void setSelectedDeviceIndex(int selectedDeviceIndex) {
        this.selectedDeviceIndex = selectedDeviceIndex;
    }
}
