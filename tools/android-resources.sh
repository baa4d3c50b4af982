#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of every AAR on the class path
# (unpacked into target/classes) and builds the app's resource package and R classes with Debian's aapt
# from src/main/res, src/main/assets (merged into <build>/assets), the manifest and the res/ and assets/ of every AAR.
set -euo pipefail
cd "$(dirname "$0")/.."
# argument: the build folder
target=$1
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/aar-res" "$gen" "$target/assets"
cp -r src/main/assets/. "$target/assets"
res=(-S src/main/res)
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" classes.jar -d "$target/aar-res/$name"
  unzip -qo "$target/aar-res/$name/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  unzip -qo "$aar" 'assets/*' -d "$target" 2>/dev/null || [ $? -eq 11 ]
  if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
    unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$target/aar-res/$name"
    res+=(-S "$target/aar-res/$name/res")
    packages+=("$(grep -o 'package="[^"]*"' "$target/aar-res/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -A "$target/assets" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
