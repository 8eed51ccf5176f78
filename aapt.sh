#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that the dependency plugin listed, puts each one's
# classes.jar on the class path (target/classes, or target/test-classes for test-only AARs), compiles
# their res/ with the app's through Debian's aapt into the R classes and target/app.apk, and tells
# Robolectric where that apk and the manifest are.
set -e
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
main=":$(cat $T/aars-main.txt):"
res=(-S src/main/res)
packages=()
n=0
for aar in $(tr ':' ' ' < $T/aars-test.txt); do
  n=$((n + 1))
  dir=$T/aar/$n
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  if [[ $main == *":$aar:"* ]]; then classes=$T/classes; else classes=$T/test-classes; fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  if [[ $classes == $T/classes && -s $dir/R.txt ]]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/app.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
EOF
