package com.renvevik.safeguard.lookup;

/*synthetic*/ class BasicLeasedDirectory$1 {
}
