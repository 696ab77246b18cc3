package com.alvavia.ac.storage.legacy;

import com.alvavia.ac.storage.StorageFactory;

import unnamed.E;
import unnamed.ej;
import unnamed.my;
import unnamed.mz;
import unnamed.oy;
import unnamed.oz;

/**
 * Supplies the legacy storage objects, with the second one bound to the "lib/db" location.
 */
public class LegacyDbFactory implements StorageFactory {

  @Override
  public final my a(ej settings) {
    return new oy(settings);
  }

  @Override
  public final mz a(E environment) {
    return new oz("lib/db", environment);
  }
}
