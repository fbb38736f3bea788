#!/usr/bin/env bash
# Android packaging without the Android Gradle plugin: unpacks the library AARs that Maven copied to
# target/aars, turns their resources and src/main/res into R.java and target/resources.ap_ with
# aapt2, builds assets/bible3.db from its SQL source and tells Robolectric where everything is.
# Usage: resources.sh <framework-res.apk>   (run by Maven from the project directory)
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/aar" "$t/compiled" "$t/generated-sources/r" "$t/assets"

packages=()
zips=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$aar" -nt "$dir/AndroidManifest.xml" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*' > /dev/null 2>&1
    rm -f "$t/compiled/$name.zip"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -f "$t/compiled/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$t/compiled/$name.zip"
    zips+=(-R "$t/compiled/$name.zip")
  fi
done

cp -r src/main/assets/. "$t/assets/"
rm -f "$t/assets/bible3.db"
python3 -c 'import sqlite3, sys; db = sqlite3.connect(sys.argv[2]); db.executescript(open(sys.argv[1]).read()); db.commit()' \
  src/main/sql/bible3.sql "$t/assets/bible3.db"

rm -f "$t/compiled/app.zip"
aapt2 compile --dir src/main/res -o "$t/compiled/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$t/resources.ap_" -I "$framework" --manifest src/main/AndroidManifest.xml \
  --java "$t/generated-sources/r" -A "$t/assets" --auto-add-overlay --extra-packages "$extra" \
  "${zips[@]}" -R "$t/compiled/app.zip"

mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=com.mirera.versepager
EOF
