package com.valdanix.mmc.java.webservices.listener.employee;

import com.valdanix.mmc.java.command.BinaryToStringPermissionTranslationCommand;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.FeatureConfig;

/**
 * Login handling for account selection: the same payload is read under SelectAccountResult. All
 * state is reset when the answer comes, and permissions are translated after parsing.
 */
public class SelectAccountListener extends LoginWSListener {

        
        public SelectAccountListener() {
            super();
        }
        
        public SelectAccountListener(Object caller) {
            super(caller);
        }
        

        @Override
        protected String getJsonLoginName() {
            return "SelectAccountResult";
        }

        @Override
        public boolean handleNetworkResult(Object networkRequestOutput) {
            // The reset runs before the base parsing, so data from the previous account does not
            // mix with the new one; a failure keeps the session for another try.
            if (networkRequestOutput instanceof byte[]) {
                DataFacade.resetDataFacade();
                FeatureConfig.getFeatureConfig().clearSettingsAndFeatures();
            }
            return super.handleNetworkResult(networkRequestOutput);
        }
        
        @Override
        protected void doPostLoginWork() {
            // This runs after parsePermissions has stored the binary values, so the translation
            // sees the new account's permissions.
            new BinaryToStringPermissionTranslationCommand().execute();
        }
}
