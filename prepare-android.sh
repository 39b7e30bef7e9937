#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the androidx AARs and jars copied to target/androidx into
# target/classes (main) and target/test-classes (test), and has aapt make R.java for the app and
# every library package, plus the resource apk and the config that Robolectric reads.
set -euo pipefail
# META-INF stays: its *.kotlin_module files are how kotlinc finds top-level functions.
unjar() { unzip -qqo "$1" -d "$2"; }
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/androidx/res" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/androidx/res" "$T/generated-sources/r"
res_args=(); packages=()
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for f in "$T/androidx/$scope"/*; do
    name=$(basename "$f"); name=${name%.*}
    if [[ $f == *.jar ]]; then unjar "$f" "$out"; continue; fi
    x=$T/androidx/res/$name; mkdir -p "$x"; unzip -qo "$f" -d "$x"
    [ -f "$x/classes.jar" ] && unjar "$x/classes.jar" "$out"
    for j in "$x"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$out"; done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    if [ -d "$x/res" ]; then
      for v in "$x"/res/values*/*.xml; do
        [ -f "$v" ] || continue
        sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
               -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' "$v"
      done
      res_args+=(-S "$x/res")
    fi
  done
done
# The app's manifest plus the activity that ui-test-manifest would merge for createComposeRule().
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n    </application>#' \
  src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.talvaria.SethGMatka$' | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.talvaria.SethGMatka
CFG
