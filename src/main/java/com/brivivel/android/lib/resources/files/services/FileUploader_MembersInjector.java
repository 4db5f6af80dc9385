/*
 * Fills five dependency fields of an already-built FileUploader, using Dagger's MembersInjector
 * contract. The static create method stores one provider per dependency. injectMembers then takes
 * one value from each provider and passes it to the matching static setter, which writes it
 * straight into the field. The setters can also be called on their own to set a single field
 * without any provider.
 */
package com.brivivel.android.lib.resources.files.services;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivivel.android.lib.common.accounts.UserAccountManager;
import com.brivivel.android.lib.common.device.PowerManagementService;
import com.brivivel.android.lib.common.network.ConnectivityService;
import com.brivivel.android.lib.datamodel.UploadsStorageManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class FileUploader_MembersInjector implements MembersInjector<FileUploader> {
  /**
   * Each provider is asked for a value once per injectMembers call, so whether two FileUploader
   * instances share an object depends only on what that provider returns.
   */
  private final Provider<UserAccountManager> accountManagerProvider;

  private final Provider<UploadsStorageManager> mUploadsStorageManagerProvider;

  private final Provider<ConnectivityService> connectivityServiceProvider;

  private final Provider<PowerManagementService> powerManagementServiceProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  /**
   * The constructor is private, so instances come only from create.
   */
  private FileUploader_MembersInjector(
      Provider<UserAccountManager> accountManagerProvider,
      Provider<UploadsStorageManager> mUploadsStorageManagerProvider,
      Provider<ConnectivityService> connectivityServiceProvider,
      Provider<PowerManagementService> powerManagementServiceProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.mUploadsStorageManagerProvider = mUploadsStorageManagerProvider;
    this.connectivityServiceProvider = connectivityServiceProvider;
    this.powerManagementServiceProvider = powerManagementServiceProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
  }

  @Override
  public void injectMembers(FileUploader instance) {
    // The fields are set one after another. If a provider's get throws, the fields after it keep
    // their earlier values.
    injectAccountManager(instance, accountManagerProvider.get());
    injectMUploadsStorageManager(instance, mUploadsStorageManagerProvider.get());
    injectConnectivityService(instance, connectivityServiceProvider.get());
    injectPowerManagementService(instance, powerManagementServiceProvider.get());
    injectLocalBroadcastManager(instance, localBroadcastManagerProvider.get());
  }

  /**
   * The providers are not checked for null here. A null provider fails only later, when
   * injectMembers calls get on it.
   */
  public static MembersInjector<FileUploader> create(
      Provider<UserAccountManager> accountManagerProvider,
      Provider<UploadsStorageManager> mUploadsStorageManagerProvider,
      Provider<ConnectivityService> connectivityServiceProvider,
      Provider<PowerManagementService> powerManagementServiceProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    return new FileUploader_MembersInjector(
        accountManagerProvider, 
        mUploadsStorageManagerProvider, 
        connectivityServiceProvider, 
        powerManagementServiceProvider, 
        localBroadcastManagerProvider);
  }

  /**
   * The setter assigns the value unchecked, so passing null clears the field.
   */
  public static void injectAccountManager(FileUploader instance, UserAccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectMUploadsStorageManager(FileUploader instance,
      UploadsStorageManager mUploadsStorageManager) {
    instance.mUploadsStorageManager = mUploadsStorageManager;
  }

  public static void injectConnectivityService(FileUploader instance,
      ConnectivityService connectivityService) {
    instance.connectivityService = connectivityService;
  }

  public static void injectPowerManagementService(FileUploader instance,
      PowerManagementService powerManagementService) {
    instance.powerManagementService = powerManagementService;
  }

  /**
   * This is the last field injectMembers sets. Like the other setters, it overwrites any value the
   * field already held.
   */
  public static void injectLocalBroadcastManager(FileUploader instance,
      LocalBroadcastManager localBroadcastManager) {
    instance.localBroadcastManager = localBroadcastManager;
  }
}
