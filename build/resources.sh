#!/bin/bash
# Build step (generate-sources): unpacks the AARs that Maven copied into target/aars and target/test-aars,
# compiles the app's resources with theirs through Debian's aapt, and writes the R classes:
# the app's (com.synerex.iptv), one per AAR package, and one per source package that uses its own R
# (the engine's com.bridalio.library, com.synerex.mdcdialog, com.synerex.ads) from the names it uses.
set -e
cd "$(dirname "$0")/.."
T=${T:-target}
R=$T/generated-sources/r
rm -rf $T/aar $R
mkdir -p $T/aar $R $T/classes $T/test-classes

unpack() { # aar, classes folder
  local d=$T/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qqo "$j" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; } # 11: no META-INF to leave out
  done
  return 0
}
res=()
for a in $T/aars/*.aar; do
  unpack "$a" $T/classes
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
for a in $T/test-aars/*.aar; do
  [ -e "$T/aars/$(basename "$a")" ] || unpack "$a" $T/test-classes
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.synerex.iptv \
  -J $R --output-text-symbols $T -F $T/resources.ap_

# write_r package symbols-file: an R class with the app's values for the names listed.
write_r() {
  local dir=$R/$(echo "$1" | tr . /)
  mkdir -p "$dir"
  awk -v pkg="$1" '
    FNR == NR { key = $1 " " $2 " " $3; $1 = $2 = $3 = ""; val[key] = substr($0, 4); next }
    { key = $1 " " $2 " " $3; if (key in val && !(key in seen)) { seen[key]; t[$2] = t[$2] "    public static " $1 " " $3 " = " val[key] ";\n" } }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (k in t) print "  public static final class " k " {\n" t[k] "  }"
      print "}"
    }' $T/R.txt "$2" > "$dir/R.java"
}
for pkg in $(for d in $T/aar/*/; do [ -s "$d/R.txt" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"; done | sort -u); do
  for d in $T/aar/*/; do
    grep -q "package=\"$pkg\"" "$d/AndroidManifest.xml" && [ -s "$d/R.txt" ] && cat "$d/R.txt"
  done > $T/R-$pkg.txt
  write_r "$pkg" $T/R-$pkg.txt
done
for src in com/bridalio:com.bridalio.library com/synerex/mdcdialog:com.synerex.mdcdialog com/synerex/ads:com.synerex.ads; do
  grep -rhoE '\bR\.[a-z]+\.[A-Za-z0-9_]+' "src/main/java/${src%%:*}" | sort -u \
    | awk -F. '{ print ($2 == "styleable" ? "int[]" : "int"), $2, $3 }' > "$T/R-${src##*:}.txt"
  write_r "${src##*:}" "$T/R-${src##*:}.txt"
done
