#!/usr/bin/env bash
# Makes R and target/resources.ap_ (the resources that Robolectric loads) with Debian's aapt, from
# src/main/res and the AARs' res (rewritten by build/lib_res.py in the forms that aapt reads),
# then each AAR's own R class with the same ids (build/lib_r.py).
#   build/resources.sh <framework-res.apk> <android-all jar>
set -euo pipefail
cd "$(dirname "$0")/.."
aars=android-libs/target/aar
out=target
mkdir -p $out/generated-sources/r
python3 build/lib_res.py $aars $out/lib-res > $out/lib-res.txt
extra=()
[ -d src/main/assets ] && extra+=(-A src/main/assets)
while IFS= read -r d; do extra+=(-S "$d"); done < $out/lib-res.txt
aapt package -f -m --auto-add-overlay --custom-package com.vifa.home \
  -J $out/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${extra[@]}" \
  -I "$1" -F $out/resources.ap_
python3 build/lib_r.py $aars $out/generated-sources/r/com/vifa/home/R.java "$2" $out/generated-sources/r
