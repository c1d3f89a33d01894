#!/usr/bin/env bash
# Starts the stub peer of stubs/ (it hosts BlueCove's emulator registry) and the MIDlet in
# MicroEmulator, in a window where DISPLAY is set, else headless. The peer ends with the MIDlet.
# Arguments go to MicroEmulator before the MIDlet's name, e.g. --rms file.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP=$(cat target/cp.txt)
BT="-Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost -Dbluecove.emu.rmiRegistryPort=${BLUECOVE_PORT:-8090}"
java $BT -Dbluecove.emu.rmiRegistry=true -cp target/test-classes:target/classes:$CP \
	stub.ProfilePeer ${PEER_ITEMS:-A01:02=Ann A01:03=Lee A06:01=+33123456789} &
PEER=$!
trap 'kill $PEER' EXIT
sleep 3
if [ -n "$DISPLAY" ]; then MAIN=org.microemu.app.Main; else MAIN="-Djava.awt.headless=true org.microemu.app.Headless"; fi
java $BT -cp target/classes:$CP:${EXTRA_CP:-} $MAIN --rms memory --logCallLocation false --quit "$@" unnamed.ProfileMidlet
