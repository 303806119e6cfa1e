#!/bin/sh
# Unpacks the AAR dependencies, makes R with Debian's aapt and writes Robolectric's test config.
# Run by Maven in generate-sources from the project's root; $1 is the framework-res.apk to link against.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES="" PKGS=""
for aar in $T/aar/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="${PKGS:+$PKGS:}$p"
done
# Test-only AARs (Robolectric's androidx.test): their classes go to target/test-lib, on the test classpath.
for aar in $T/aar-test/*.aar; do
    [ -e "$aar" ] && [ ! -e "$T/aar/${aar##*/}" ] && unzip -qo "$aar" classes.jar -d "${aar%.aar}" \
        && unzip -qo "${aar%.aar}/classes.jar" -d $T/test-lib
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    ${PKGS:+--extra-packages $PKGS} -I "$1" $ASSETS -J $T/generated-sources/r -F $T/resources.ap_
{
    echo "android_resource_apk=$PWD/$T/resources.ap_"
    echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
    echo "android_custom_package=com.welnetro.baikejiemi"
    if [ -d src/main/assets ]; then echo "android_merged_assets=$PWD/src/main/assets"; fi
} > $T/test-classes/com/android/tools/test_config.properties
