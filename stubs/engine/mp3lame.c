/*
 * Stand-in for libmp3lame.so, which PlayEngine loads beside the engine. Nothing in the app calls into
 * it, so this library is empty: it only has to load.
 */
