#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar onto the class paths and makes R and the
# resource apk with Debian's aapt; writes the config that Robolectric reads.
set -euo pipefail
T=target X=target/aar-x
rm -rf $X && mkdir -p $X $T/classes $T/test-classes/com/android/tools $T/android $T/generated-sources/aapt
res=(-S src/main/res) pkgs=()
for scope in main test; do
    out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    for aar in $T/aar/$scope/*.aar; do
        n=$(basename "$aar")
        [ $scope = test ] && [ -e $T/aar/main/$n ] && continue
        d=$X/${n%.aar}
        unzip -qo "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$j" ] && unzip -qo "$j" -d $out -x 'META-INF/*' >/dev/null 2>&1
        done
        [ $scope = main ] || continue
        if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
            # aapt v1 takes no <id name="x"/> in values files.
            sed -i 's/<id name=/<item type="id" name=/g' "$d"/res/values*/*.xml
            res+=(-S "$d/res")
        fi
        [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    done
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/aapt -F $T/android/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=com.pelravo.skmine.herobrineskinsforminecraft
CONF
