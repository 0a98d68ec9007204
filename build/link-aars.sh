#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each AAR's classes.jar (and libs/*.jar) into
# target/classes, and link the app's manifest with the AARs' res by Debian's aapt into
# target/resources.ap_ and the R classes (target/r) of the app and of each library package.
# Usage (from target/): link-aars.sh MANIFEST FRAMEWORK_RES_APK
set -e
manifest=$1 framework=$2
mkdir -p classes r
res=() packages=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d classes
  done
  if [ -d "$dir/res" ]; then
    # this aapt takes ids declared as <item type="id">, not as <id>
    find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name=("[^"]*") */>#<item type="id" name=\1/>#g' {} +
    res+=(-S "$dir/res")
  fi
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J r -F resources.ap_
