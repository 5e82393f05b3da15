#!/bin/sh
# Prints, as its last line, the PATH that the login shell of the user named by $1 sets.
# Exits non-zero, with su's status, when su cannot start that shell.
exec su - "$1" -c 'echo "$PATH"'
