#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each AAR's classes on the class path, packages
# the app's and the AARs' resources with Debian's aapt into target/resources.ap_, compiles the
# library R classes from what aapt writes, and points Robolectric at the packaged resources.
# The committed R.java keeps its numbers: res/values/public.xml is made from it here.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/res-gen" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res-gen/values" "$T/classes" "$T/generated-sources/r" \
         "$T/test-classes/com/android/tools"

libres=() packages=()
for aar in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    [ -d "$d/res" ] || continue
    # aapt1 reads neither <id name=""/> nor a format on android: attributes, and wants @+id in layouts
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" \(name="android:\)/<attr \1/g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    libres+=(-S "$d/res")
done

# Pin every resource the project defines to its id in R.java; declare each id for aapt1.
python3 - src/main/java/com/obrinia/client/R.java src/main/res "$T/res-gen/values/public.xml" <<'PY'
import os, re, sys
rjava, res, out = sys.argv[1:]
defined = set()
for folder in os.listdir(res):
    kind = folder.split('-')[0]
    for name in os.listdir(os.path.join(res, folder)):
        if kind != 'values':
            defined.add((kind, name.split('.')[0]))
            continue
        text = open(os.path.join(res, folder, name), encoding='utf-8').read()
        for tag, n in re.findall(r'<(string|color|dimen|style|item type="\w+")\s+name="([^"]+)"', text):
            defined.add((tag.split('"')[1] if '"' in tag else tag, n))
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
kind = None
for line in open(rjava, encoding='utf-8'):
    m = re.search(r'class (\w+) \{', line)
    if m:
        kind = m.group(1)
    m = re.search(r'int (\w+) = (\d+);', line)
    if not m:
        continue
    name = m.group(1).replace('_', '.') if kind == 'style' else m.group(1)
    if kind == 'id':
        lines.append(f'<item type="id" name="{name}"/>')
    elif (kind, name) not in defined:
        continue
    lines.append(f'<public type="{kind}" name="{name}" id="{int(m.group(2)):#010x}"/>')
lines.append('</resources>')
open(out, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
PY

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$T/res-gen" \
    "${libres[@]}" -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" \
    -F "$T/resources.ap_"
rm -f "$T/generated-sources/r/com/obrinia/client/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obrinia.client
EOF

# The server stand-in's certificate, for the calibration documents' HTTPS host; tests trust it.
[ -f "$T/stub-server.p12" ] || keytool -genkeypair -keystore "$T/stub-server.p12" -storetype PKCS12 \
    -storepass stubpass -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.server.example \
    -ext SAN=dns:www.server.example,dns:pharmacy-monitor.example,ip:127.0.0.1 >/dev/null 2>&1
