#!/usr/bin/env bash
# Unpacks the AARs Maven resolved and runs Debian's aapt once over the app's and the AARs' res/,
# writing R.java for the app and each library package and the resource package target/app.ap_.
# Usage: tools/resources.sh <framework-res.apk>   (run by Maven in generate-sources)
set -euo pipefail
cd "$(dirname "$0")/.."
framework="$1"
out=target/aars
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
resdirs=()
packages=()
n=0
unpack() { # list-file classes-dir
  [ -s "$1" ] || return 0
  local list
  list=$(cat "$1")
  IFS=':' read -ra aars <<< "$list"
  for aar in "${aars[@]}"; do
    n=$((n + 1))
    local dir="$out/$n"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qqo "$jar" -d "$2" || [ $? -eq 11 ]; }  # 11: nothing to unpack
    done
    if [ "$2" = target/classes ]; then
      [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack target/aars.txt target/classes
unpack target/test-aars.txt target/test-classes
extra=$(IFS=':'; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${resdirs[@]}" -A src/main/assets --extra-packages "$extra" \
  -J target/generated-sources/r -F target/app.ap_
