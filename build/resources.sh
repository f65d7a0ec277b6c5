#!/usr/bin/env bash
# Runs Debian's aapt over src/main/res and every AAR's res: generates R for the app, its module
# packages and each AAR's package, the resources apk and the config Robolectric reads; puts each
# AAR's classes on the class path (androidx.test:monitor's on the test class path).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar-res" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res_args=(-S src/main/res)
packages=com.obsarex.im.chat:com.obsarex.base:com.obsarex.imsdk.contact
for file in "$T"/aar/*.aar; do
  name=$(basename "$file" .aar)
  aar=$T/aar/$name/
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  if [ "$name" = monitor ] || [ "$name" = espresso-idling-resource ]; then out=$T/test-classes; else out=$T/classes; fi
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ -d "$aar"res ] || continue
  [ -n "$(ls -A "$aar"res)" ] || continue
  cp -r "$aar"res "$T/aar-res/$name"
  find "$T/aar-res/$name" -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' \
    -e 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$T/aar-res/$name")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
  packages=$packages:$pkg
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$packages"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=cn.obsarex.im
CFG
