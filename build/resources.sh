#!/bin/bash
# Unzips each AAR's classes.jar into target/classes and has aapt build R for the app, the
# AAR packages and the tree's library packages, plus the resource table Robolectric loads.
set -e
framework=$1
target=target
mkdir -p $target/classes $target/aar $target/generated-sources/r $target/test-classes/com/android/tools
res_args=()
packages=()
for aar in $target/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # aapt (v1) knows ids only as <item type="id">
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d $target/classes
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in $target/test-aars/*.aar; do
  unzip -qo -p "$aar" classes.jar > $target/test-aar.jar
  unzip -qo $target/test-aar.jar -d $target/test-classes
done
rm -f $target/test-aar.jar
packages+=($(cat build/r-packages))
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J $target/generated-sources/r --extra-packages "$extra" \
  -F $target/resources.ap_
cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.vivo.safecenter
PROPS
