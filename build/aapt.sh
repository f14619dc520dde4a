#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and builds the resource apk and R with Debian's aapt.
set -euo pipefail
T=target
rm -rf $T/aar $T/aar-res $T/generated-sources/r
mkdir -p $T/aar $T/aar-res $T/classes $T/generated-sources/r
pkgs=()
resdirs=()
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d $T/aar/$n
  [ -f $T/aar/$n/classes.jar ] && unzip -qo $T/aar/$n/classes.jar -d $T/classes -x 'META-INF/*'
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$n/AndroidManifest.xml | head -1)
  if [ -d $T/aar/$n/res ] && [ -n "$(ls -A $T/aar/$n/res)" ]; then
    cp -r $T/aar/$n/res $T/aar-res/$n
    resdirs+=(-S $T/aar-res/$n)
    pkgs+=("$pkg")
  fi
done
find $T/aar-res -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
find $T/aar-res -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$extra"
