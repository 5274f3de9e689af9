#!/usr/bin/env bash
# Starts the app as a user would: the pharmacy server stand-in (stubs/server) on this machine, a
# location fix on the device, then the app in Robolectric with the JVM's proxy settings pointed at
# the stand-in (HTTPS through a CONNECT tunnel, plain HTTP as a proxy). For the tunnel's TLS it makes
# a new self-signed certificate for www.pharmacy-portal.example under target/tls/ and a trust store
# holding it for the JVM. Screens are written to target/screens/. The server is stopped after.
set -e
cd "$(dirname "$0")"
tls=target/tls
rm -rf "$tls" && mkdir -p "$tls"
{ openssl req -x509 -newkey rsa:2048 -nodes -days 2 -subj /CN=www.pharmacy-portal.example \
    -addext subjectAltName=DNS:www.pharmacy-portal.example -keyout "$tls/server.key" -out "$tls/server.crt" &&
  keytool -importcert -noprompt -alias pharmacy-portal -file "$tls/server.crt" -keystore "$tls/trust.p12" \
    -storetype PKCS12 -storepass changeit; } > "$tls/make.log" 2>&1 || { cat "$tls/make.log"; exit 1; }
python3 stubs/server/pharmacy_server.py 0 "$tls/server.crt" "$tls/server.key" > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 50); do grep -q 'listening on' target/server.log && break; sleep 0.2; done
port=$(sed -n 's/.*listening on \([0-9]*\).*/\1/p' target/server.log)
mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort="$port" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
  -Djavax.net.ssl.trustStore="$PWD/$tls/trust.p12" -Djavax.net.ssl.trustStorePassword=changeit \
  -Dlaunch.latitude="${LATITUDE:-30.2741}" -Dlaunch.longitude="${LONGITUDE:-120.1551}" "$@"
