#!/usr/bin/env bash
# Starts the local stand-ins for the app's servers (stubs/server/StubServers.java) and points
# the app's host names at 127.0.0.1. Needs root (ports 80/443, /etc/hosts). Run from anywhere.
set -euo pipefail

ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
cd "$ROOT"
OUT=target/stubs
PID_FILE="$OUT/server.pid"
KEYSTORE="$OUT/stub-keystore.p12"
LOG="$OUT/server.log"

# 1. host names -> 127.0.0.1
if [ -s /etc/hosts ] && [ -n "$(tail -c1 /etc/hosts)" ]; then echo >> /etc/hosts; fi
while IFS= read -r line || [ -n "$line" ]; do
	[ -z "$line" ] && continue
	grep -qF "$line" /etc/hosts || echo "$line" >> /etc/hosts
done < stubs/hosts

# 2. stop a previous stub server
if [ -f "$PID_FILE" ]; then
	old="$(cat "$PID_FILE")"
	if [ -n "$old" ] && kill -0 "$old" 2>/dev/null; then
		kill "$old" || true
		for _ in $(seq 1 50); do
			kill -0 "$old" 2>/dev/null || break
			sleep 0.1
		done
		kill -9 "$old" 2>/dev/null || true
	fi
	rm -f "$PID_FILE"
fi

# 3. fresh keystore; the test JVM trusts this same file
mkdir -p "$OUT"
rm -f "$KEYSTORE" "$OUT/stub-cert.pem"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
	-dname CN=api.speedsite.example \
	-ext SAN=dns:api.speedsite.example,dns:localhost,ip:127.0.0.1 \
	-keystore "$KEYSTORE" -storetype PKCS12 -storepass changeit -keypass changeit
# PEM copy of the certificate, for curl --cacert and other non-Java clients
keytool -exportcert -rfc -alias stub -keystore "$KEYSTORE" -storetype PKCS12 \
	-storepass changeit -file "$OUT/stub-cert.pem"

# 4. start and wait for "stub servers ready"
: > "$LOG"
nohup java stubs/server/StubServers.java "$KEYSTORE" changeit > "$LOG" 2>&1 &
echo $! > "$PID_FILE"
for _ in $(seq 1 120); do
	if grep -q "stub servers ready" "$LOG"; then
		echo "stub servers ready (pid $(cat "$PID_FILE"), log $LOG)"
		exit 0
	fi
	kill -0 "$(cat "$PID_FILE")" 2>/dev/null || break
	sleep 0.5
done
echo "stub servers did not start; log:" >&2
cat "$LOG" >&2
exit 1
