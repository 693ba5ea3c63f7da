#!/usr/bin/env bash
# R.java for the app (package of src/main/AndroidManifest.xml) and every AAR with resources, plus the
# resource APK and com/android/tools/test_config.properties for Robolectric. Run by Maven (generate-sources).
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
OUT=$ROOT/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
LIBS=$OUT/aar/libraries.txt
[[ -f $LIBS ]] || bash tools/android-deps.sh   # e.g. after mvn clean

# the manifest the tests see: the app's, plus androidx.activity.ComponentActivity (what ui-test-manifest adds)
MANIFEST=$OUT/aapt/AndroidManifest.xml
mkdir -p "$OUT/aapt" "$OUT/generated-sources/aapt" "$OUT/generated-test-resources/com/android/tools"
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  src/main/AndroidManifest.xml > "$MANIFEST"

args=(); pkgs=(com.dradevik.core)   # core files import com.dradevik.core.R
[[ -d src/main/res ]] && args+=(-S src/main/res)
while read -r pkg res; do
  pkgs+=("$pkg")
  [[ $res != - ]] && args+=(-S "$res")
done < "$LIBS"
extra=$(IFS=:; echo "${pkgs[*]}")

rm -rf "$OUT/generated-sources/aapt"/*
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" -I "$FRAMEWORK" "${args[@]}" \
  --extra-packages "$extra" \
  -J "$OUT/generated-sources/aapt" -F "$OUT/aapt/resources.ap_"

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
cat > "$OUT/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/aapt/resources.ap_
android_custom_package=$pkg
PROPS
