/*
 * String codes for device types, compared with the selected device type to choose which settings
 * fields apply.
 */
package client.com.obrinia;

public interface DeviceType {
    String FR04_DD = "FR04-DD";
    String FR03_D = "FR03-D";
    String FR05_D = "FR05-D";
    String FR04_OO = "FR04-OO";
    String FR03_O = "FR03-O";
    String FR05_O = "FR05-O";
    String FR01 = "FR01";
    String FR02 = "FR02";
}
