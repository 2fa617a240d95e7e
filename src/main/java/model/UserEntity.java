/*
 * A serializable record of the signed-in user, with the time the data was fetched.
 */
package model;

import java.io.Serializable;
import java.util.Date;

/**
 * The signed-in user (CLSID, Nome, Cognome, Email of Anagrafica), stored by UserProvider and
 * passed between screens.
 */
public class UserEntity implements Serializable {
    public String guid;
    public String firstName;
    public String lastName;
    public String email;
    public String fiscalCode;
    public Date fetchedAt;
}
