#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks each AAR that copy-dependencies put in target/aar,
# puts its classes into target/classes, and makes the R classes of the app, com.soldaren and every
# AAR in one aapt call, so that all of them share the same ids. Usage: android-resources.sh FRAMEWORK_RES_APK
set -e
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/generated-sources/r
res=()
pkgs=com.soldaren
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  mkdir -p "$d"
  (cd "$d" && jar xf "../../../$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd $t/classes && jar xf "../../$j"); fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
done
rm -rf $t/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
  -S src/main/res "${res[@]}" -J $t/generated-sources/r --extra-packages "$pkgs" -F $t/resources.ap_
