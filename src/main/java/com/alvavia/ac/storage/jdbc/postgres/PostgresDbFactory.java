package com.alvavia.ac.storage.jdbc.postgres;

import com.alvavia.ac.storage.StorageFactory;

import unnamed.E;
import unnamed.ej;
import unnamed.my;
import unnamed.mz;
import unnamed.nK;
import unnamed.nL;

/**
 * Supplies the PostgreSQL storage objects; the settings argument is not used when building the
 * first one.
 */
public class PostgresDbFactory implements StorageFactory {
  @Override
  public final my a(ej settings) {
    return new nK();
  }

  @Override
  public final mz a(E environment) {
    return new nL(environment);
  }
}
