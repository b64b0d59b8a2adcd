#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks each AAR's classes.jar into target/classes
# and runs Debian's aapt over the app's and the AARs' resources, making R.java for the app, for the
# list player's R (com.shuyu.gsyvideoplayer.lib) and for every AAR package, and the resource APK
# that Robolectric reads (named in com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"
res=()
packages=com.shuyu.gsyvideoplayer.lib
for aar in "$T"/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$T/classes"; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
done
# Robolectric reads the assets from the APK: the app's, and the tests' own beside them.
cp -r src/main/assets/. "$T/assets/"
if [ -d src/test/assets ]; then cp -r src/test/assets/. "$T/assets/"; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" --extra-packages "$packages" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.fentaren.android.jinqu
PROPS
