#!/usr/bin/env bash
# Android resources for the Maven build (generate-sources), run by maven-antrun-plugin with the
# manifest merger's class path as $1: unpacks the AARs that copy-dependencies put in target/aars
# (their classes into target/classes, test-only ones into target/test-classes), merges their
# manifests into the app's, and runs Debian's aapt, which writes R.java and target/resources.ap_,
# the compiled resources that Robolectric finds through test_config.properties.
set -euo pipefail
t=target
res=() packages=() manifests=()
mkdir -p $t/aar $t/test-classes/com/android/tools $t/generated-sources/r
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    case $d in *androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ ! -f "$jar" ] || unzip -qo "$jar" -d "$out"
    done
    [ $out = $t/classes ] || continue
    manifests+=("$d/AndroidManifest.xml")
    if [ -d "$d/res" ]; then
        # Debian's aapt (v1) takes neither <id name=".."/> nor a format on an android: attribute.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
            's/<id name=/<item type="id" name=/; s/<attr format="[^"]*" name="android:/<attr name="android:/' {} +
        res+=(-S "$d/res")
        packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done
java -cp "$1" com.android.manifmerger.Merger --main src/main/AndroidManifest.xml \
    --libs "$(IFS=:; echo "${manifests[*]}")" --remove-tools-declarations \
    --property PACKAGE=com.fenlaria.letthebiggins --out $t/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M $t/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
