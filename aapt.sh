#!/usr/bin/env bash
# Resource step of the build (called by pom.xml): unpacks each AAR, puts its classes in the class folders
# (test-only AARs in aar-test-classes), and has Debian's aapt make R (app, com.xh.component.base and each AAR
# package) and the resource package from src/main/res and the AARs' res/, with the config Robolectric reads.
set -e
out=$1; cd "$(dirname "$0")"
ex=$out/aars/x; rm -rf "$ex"; mkdir -p "$ex" "$out/classes" "$out/aar-test-classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S src/main/res); pkgs=com.xh.component.base
for aar in "$out"/aars/main/*.aar "$out"/aars/test/*.aar; do
  d=$ex/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  dest=$out/classes; [[ $aar == */test/* ]] && dest=$out/aar-test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res"); pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$pkgs"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.xh.dict\n' \
  "$PWD/src/main/AndroidManifest.xml" "$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
