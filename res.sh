#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class path, and makes R (app and libraries) and the resource package with aapt.
set -e
cd target
rm -rf gen libs && mkdir -p gen libs classes test-classes
res=() pkgs=()
for aar in aars/*.aar; do
  d=libs/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  out=classes; [[ $aar == *monitor* ]] && out=test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  # aapt1 fix-ups that keep the meaning: id items, redeclared android: attrs, @id in layouts.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find "$d/res" \( -path '*/layout*' -o -path '*/menu*' \) -name '*.xml' -exec sed -i 's/="@id\//="@+id\//g' {} +
  res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F resources.ap_
