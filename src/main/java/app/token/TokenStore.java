/*
 * Issues random tokens and checks them. generate adds a lowercase 32-hex-digit UUID with its
 * dashes removed to a static list. contains lowercases its input first, so matching ignores case,
 * and a null token throws from toLowerCase.
 */
package app.token;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TokenStore
{

    private static List tokens = new ArrayList();

    public static boolean contains(String token)
    {
        if (tokens.contains(token.toLowerCase()))
        {
            return true;
        }
        return false;
    }

    public static String generate()
    {
        String token = UUID.randomUUID().toString().replace("-", "").toLowerCase();
        tokens.add(token);
        return token;
    }

}
