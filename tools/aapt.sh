#!/usr/bin/env bash
# Build step called from pom.xml (generate-sources): puts the unpacked AARs' classes on the
# class path, runs Debian's aapt over the app's and the AARs' resources to make R and the
# resource table, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
aars=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
# AARs that only the tests use, and the one whose classes are needed but whose res is left out.
test_aars=" monitor espresso-idling-resource "
no_res=" support-compat "

mkdir -p $target/classes $target/test-classes/com/android/tools $target/generated-sources/r
res_args=()
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    case "$test_aars" in
      *" $name "*) unzip -qo "$dir/classes.jar" -d $target/test-classes ;;
      *) unzip -qo "$dir/classes.jar" -d $target/classes ;;
    esac
  fi
  case "$test_aars$no_res" in *" $name "*) continue ;; esac
  if [ -d "$dir/res" ]; then
    # aapt 1 does not know the <id name="x"/> form of newer AARs.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$package" ] && [ "$package" != androidx.cardview ]; then
    packages+=("$package")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J $target/generated-sources/r -F $target/resources.ap_ \
  --extra-packages "$extra"

cat > $target/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.application.oxygen
EOF
