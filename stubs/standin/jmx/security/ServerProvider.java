/*
 * Stand-in for a managed server's side of the security profile: part of ManagedServerStandIn.
 * It accepts a client whose serialized subject is that of one of its accounts.
 */
package standin.jmx.security;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.management.remote.generic.MessageConnection;
import javax.management.remote.message.ProfileMessage;

import com.sun.jmx.remote.generic.ProfileServer;
import com.sun.jmx.remote.generic.ProfileServerProvider;

import jeus.management.remote.message.JeusSecurityMessage;
import jeus.security.base.Subject;
import standin.jmx.ManagedServerStandIn;

/**
 * Accepts a client only when its serialized subject equals the serialization of a subject made
 * from one of the accounts; with no match, the reply reports failure and activate throws
 * IOException.
 */
public class ServerProvider implements ProfileServerProvider {
    public ProfileServer createProfile(String profile, Map environment) {
        return new SecurityServer(profile, (Map<String, String>) environment.get(ManagedServerStandIn.ACCOUNTS));
    }

    static class SecurityServer implements ProfileServer {
        private final String profile;
        private final Map<String, String> accounts;
        private Subject authenticated;
        private boolean replied;

        SecurityServer(String profile, Map<String, String> accounts) {
            this.profile = profile;
            this.accounts = accounts;
        }

        public void initialize(MessageConnection connection, javax.security.auth.Subject subject) {
        }

        public void consumeMessage(ProfileMessage message) throws IOException {
            byte[] presented = ((JeusSecurityMessage) message).getSerializedSubject();
            for (Map.Entry<String, String> account : accounts.entrySet()) {
                Subject subject = Subject.makeSubject(account.getKey(), account.getValue());
                if (Arrays.equals(subject.serialize(), presented)) {
                    authenticated = subject;
                }
            }
        }

        public ProfileMessage produceMessage() {
            replied = true;
            return new JeusSecurityMessage(profile, authenticated != null);
        }

        public boolean isComplete() {
            return replied;
        }

        public javax.security.auth.Subject activate() throws IOException {
            if (authenticated == null) {
                throw new IOException("subject refused");
            }
            return authenticated.getRealSubject();
        }

        public void terminate() {
        }

        public String getName() {
            return profile;
        }
    }
}
