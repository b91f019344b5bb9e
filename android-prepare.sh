#!/bin/bash
# Unzips target/aar/*.aar, puts their classes on the class path, runs aapt (R.java + resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/target"
args=() pkgs=(com.melritix.wifi.base com.melritix.wifi.module com.melritix.wifi.integraltask com.melritix.wifi.find
  com.melritix.wifi.ad com.app.userinfo com.melritix.app.module.mall com.melritix.app.version com.bigkoo.pickerview)
for aar in aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -q -o "$aar" -d "$d"
  case $d in */androidx.test.*) out=test-classes;; *) out=classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p generated-sources/r
if [ -d ../src/main/assets ]; then args+=(-A ../src/main/assets); fi
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F resources.ap_
