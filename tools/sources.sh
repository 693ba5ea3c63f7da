#!/usr/bin/env bash
# Copies src/main/java and stubs/java into target/generated-sources/included, leaving out each file named in
# tools/left-out.txt (paths under src/main/java, one a line; # starts a comment). Run by Maven (generate-sources).
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=target/generated-sources/included
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r src/main/java/. "$OUT"/
[[ -d stubs/java ]] && cp -r stubs/java/. "$OUT"/
{ grep -v '^\s*\(#\|$\)' tools/left-out.txt 2>/dev/null || true; } | while read -r f; do rm -f "$OUT/$f"; done
