#!/bin/bash
# Unpacks the AARs listed in target/aars.txt: classes into target/classes, res linked by aapt v1.
set -e; shopt -s nullglob
cd "$(dirname "$0")"
mkdir -p target/aar target/classes target/generated-sources/r
S=() P=()
for a in $(tr : ' ' < target/aars.txt); do
  d=target/aar/$(basename "$a" .aar)/
  if [ ! -d "$d" ]; then # first unpack; patch aapt2-only syntax that aapt v1 rejects
    unzip -qo "$a" -d "$d"
    [ -d "$d"res ] && find "$d"res -path '*/values*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' {} +
  fi
  for j in "$d"classes.jar "$d"libs/*.jar; do unzip -qo "$j" -d target/classes; done
  [ -d "$d"res ] && S+=(-S "$d"res)
  [ -s "$d"R.txt ] && P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -J target/generated-sources/r -F target/resources.apk
