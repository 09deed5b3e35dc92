#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that target/aars holds, puts their classes
# into target/classes, and has Debian's aapt make R (for the app and every library package) and
# the resource package that Robolectric loads, named in com/android/tools/test_config.properties.
set -e
cd target
rm -rf aar generated-sources/r
mkdir -p aar classes generated-sources/r test-classes/com/android/tools
RES="-S ../src/main/res"
PACKAGES=""
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
    if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
    PACKAGES="$PACKAGES:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay --extra-packages "${PACKAGES#:}" \
    -M ../src/main/AndroidManifest.xml $RES \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=hu.evrorel.inf.cowapp\n' \
    "$PWD/resources.ap_" "$(cd ../src/main && pwd)/AndroidManifest.xml" \
    > test-classes/com/android/tools/test_config.properties
