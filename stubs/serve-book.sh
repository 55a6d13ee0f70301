#!/usr/bin/env bash
# Stand-in for the book's download server (S3): zips the sample book in stubs/book and serves it
# on this machine at the address that the book_url string names (http://localhost:8765/book.zip).
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=$(mktemp -d)
(cd "$here/book" && python3 -m zipfile -c "$out/book.zip" *)
cd "$out"
exec python3 -m http.server 8765 --bind 127.0.0.1
