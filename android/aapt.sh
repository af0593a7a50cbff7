#!/usr/bin/env bash
# Merges the app's resources with every unpacked aar's resources using Debian's aapt, writes the
# R classes of the aar packages, the resource package and the config Robolectric reads.
#   $1 = the app's src/main (AndroidManifest.xml, res, assets); $2 = output folder (aars/ inside)
set -euo pipefail
main=$(cd "$1" && pwd); out=$(mkdir -p "$2" && cd "$2" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/res" "$out/gen" && mkdir -p "$out/res" "$out/gen"
args=() packages=()
for file in "$out"/aars/*.aar; do
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -qq -o "$file" classes.jar 'res/*' AndroidManifest.xml -d "$aar" || [ $? = 11 ]
    name=$(basename "$aar")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    [ -d "$aar/res" ] || continue
    cp -r "$aar/res" "$out/res/$name"
    # This aapt knows API 29: drop folders for API 30 and later, and the later lStar attribute.
    find "$out/res/$name" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\b.*' -exec rm -rf {} +
    find "$out/res/$name" -name '*.xml' -exec sed -i -E \
        -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/[[:space:]]android:lStar="[^"]*"//g' -e '/<attr name="android:lStar"/d' {} +
    args+=(-S "$out/res/$name")
done
aapt package -f -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$framework" -A "$main/assets" \
    -F "$out/res.ap_" -m -J "$out/gen"
# The app's own R class is the first commit's, whose ids res/values/public.xml keeps.
rm -f "$out/gen/com/garvevio/munzee/R.java"
mkdir -p "$out/config/com/android/tools"
cat > "$out/config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$out/res.ap_
android_merged_assets=$main/assets
android_custom_package=com.garvevio.munzee
PROPS
