package com.alvavia.ac.storage;

import unnamed.E;
import unnamed.ej;
import unnamed.my;
import unnamed.mz;

/**
 * Gives the database of one kind and where it lives.
 */
public interface StorageFactory {
	my a(ej settings);

	mz a(E environment);
}
