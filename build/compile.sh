#!/usr/bin/env bash
# Compile check into a build folder of one's own: bash build/compile.sh /tmp/build-x
# Runs aapt, kotlinc and javac (mvn compile) and prints their errors; the whole log is <folder>.log.
DIR=${1:-target}
cd "$(dirname "$0")/.."
mvn -B -ntp compile -Dbuild.dir="$DIR" > "${DIR%/}.log" 2>&1
rc=$?
grep -E 'error|ERROR|BUILD' "${DIR%/}.log" | grep -v 'Failed to execute goal\|Re-run Maven\|full stack trace\|Help 1\|^\[ERROR\] *$\|For more information' | head -${LINES_MAX:-400}
echo "compile.sh: exit $rc (log: ${DIR%/}.log)"
exit $rc
