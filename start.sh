#!/usr/bin/env bash
# Starts the app as a user would: the pharmacy server stand-in (stubs/server) on this machine, a
# location fix on the device, then the app in Robolectric with the JVM's HTTP proxy setting pointed at
# the stand-in. Screens are written to target/screens/. The server is stopped after.
set -e
cd "$(dirname "$0")"
mkdir -p target
python3 stubs/server/pharmacy_server.py 0 > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 50); do grep -q 'listening on' target/server.log && break; sleep 0.2; done
port=$(sed -n 's/.*listening on \([0-9]*\).*/\1/p' target/server.log)
mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
  -Dlaunch.latitude="${LATITUDE:-30.2741}" -Dlaunch.longitude="${LONGITUDE:-120.1551}" "$@"
