#!/bin/bash
# Build step: compiles the stand-in of the native engine (stubs/engine) with gcc for this machine
# (x86_64 or aarch64) into target/native: libengine.so and libmp3lame.so. Put that folder on
# java.library.path.
set -e
cd "$(dirname "$0")/.."
T=${T:-target}
J=$JAVA_HOME
[ -f "$J/include/jni.h" ] || J=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p $T/native
gcc -shared -fPIC -O2 -Wall -I"$J/include" -I"$J/include/linux" -o $T/native/libengine.so stubs/engine/engine.c -lpthread
gcc -shared -fPIC -O2 -o $T/native/libmp3lame.so stubs/engine/mp3lame.c
