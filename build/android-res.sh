#!/usr/bin/env bash
# Links the app's resources with the AARs' through aapt v1 and puts the AARs' classes beside the
# app's classes (Maven cannot put an AAR on a class path). Run by Maven in generate-sources.
# $1 = framework-res.apk for aapt's -I. Output: target/generated-sources/r (R classes),
# target/resources.ap_ (res + assets, read by Robolectric), target/classes, target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
fw=$1
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes"

res_args=() packages=()
for aar in "$t"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  # Test-only AARs (in "all" but not "runtime") go to the test classes.
  out="$t/classes"
  [ -f "$t/aars/runtime/$name.aar" ] || out="$t/test-classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
  done
  if [ -d "$dir/res" ] && [ "$out" = "$t/classes" ]; then
    # aapt v1 cannot read a few newer forms in the AARs' resources.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
      's#<id name="([^"]*)"[^/]*/>#<item type="id" name="$1"/>#g;
       s#<attr format="[^"]*" (name="android:[^"]*")#<attr $1#g;
       s#<attr (name="android:[^"]*") format="[^"]*"#<attr $1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" \
  -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
