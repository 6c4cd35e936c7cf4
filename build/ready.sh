#!/usr/bin/env bash
# Developer tool: lists the first commit's sources that can't join the build yet. It compiles
# everything under src/main/java with stubs/android and the generated R, drops each file javac
# reports an error in, and repeats until the rest compiles. Prints the dropped files (relative to
# src/main/java), which go into the pom's compiler excludes. Usage: build/ready.sh [build dir]
set -uo pipefail
cd "$(dirname "$0")/.."
dir=${1:-$PWD/target}
out=$(mktemp -d)
mvn -q -DbuildDir="$dir" generate-sources dependency:build-classpath -Dmdep.outputFile="$out/cp" >/dev/null || exit 1
cp="$dir/classes:$(cat "$out/cp")"
find src/main/java -name '*.java' | sort > "$out/srcs"
: > "$out/dropped"
for round in $(seq 1 60); do
  rm -rf "$out/cls"; mkdir -p "$out/cls"
  javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d "$out/cls" -cp "$cp" \
    $(find stubs/android "$dir/generated-sources/r" -name '*.java') $(cat "$out/srcs") > "$out/log" 2>&1 && break
  grep -oE '^[^ :]+\.java:[0-9]+: error' "$out/log" | cut -d: -f1 | sort -u > "$out/bad"
  if grep -vq '^src/main/java/' "$out/bad"; then cat "$out/log" >&2; echo "errors outside src/main/java" >&2; exit 1; fi
  [ -s "$out/bad" ] || { cat "$out/log" >&2; exit 1; }
  cat "$out/bad" >> "$out/dropped"
  grep -vxFf "$out/bad" "$out/srcs" > "$out/srcs2"; mv "$out/srcs2" "$out/srcs"
done
sed 's|^src/main/java/||' "$out/dropped" | sort
rm -rf "$out"
