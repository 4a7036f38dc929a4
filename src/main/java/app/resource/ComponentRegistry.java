package app.resource;

import app.model.SizeInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentRegistry
{

    private static Map registry = new ConcurrentHashMap();

    /**
     * Returns null when the upload identifier has no entry. ConcurrentHashMap rejects null keys,
     * so a null identifier throws.
     */
    public static SizeInfo find(String identifier)
    {
        SizeInfo result = null;

        if (registry.containsKey(identifier))
            result = (SizeInfo) registry.get(identifier);

        return result;
    }

    public static void register(String identifier, SizeInfo si)
    {
        registry.put(identifier, si);
    }

}
