#!/usr/bin/env bash
# Constrói os stand-ins nativos na pasta de sistema substituta (nome terminado em 64):
# - libmp2032.so: stand-in da biblioteca da impressora não fiscal (mp2032/mp2032.c);
# - liblibeay32.so, libsign_bema.so, libBemaFI32.so: bibliotecas vazias no lugar das do driver
#   fiscal, que a classe carrega com System.loadLibrary (o stand-in bemajava faz o trabalho);
# - arquivos vazios que as classes procuram na pasta: BemaFI32.dll, BemaFI32.ini, libeay32.dll,
#   sign_bema.dll, mp2032.dll, SiUSBXp.dll; BemaFi32.ini é um link para BemaFI32.ini, como no
#   sistema de arquivos do Windows, que não distingue maiúsculas.
# Uso: stubs/constroi.sh PASTA [PASTA_DE_TRABALHO]  (a segunda só é criada)
set -e
pasta="$1"
fontes="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$pasta" ${2:+"$2"}
gcc -shared -fPIC -O2 -o "$pasta/libmp2032.so" "$fontes/mp2032/mp2032.c"
for biblioteca in libeay32 sign_bema BemaFI32; do
	echo "" | gcc -shared -fPIC -x c -o "$pasta/lib$biblioteca.so" -
done
for arquivo in BemaFI32.dll BemaFI32.ini libeay32.dll sign_bema.dll mp2032.dll SiUSBXp.dll; do
	touch "$pasta/$arquivo"
done
ln -sfn BemaFI32.ini "$pasta/BemaFi32.ini"
