package app.resource;

import app.model.SizeInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentRegistry
{

    private static Map registry = new ConcurrentHashMap();

    /**
     * Returns null when the path has no entry. ConcurrentHashMap rejects null keys, so a null path
     * throws.
     */
    public static SizeInfo find(String path)
    {
        SizeInfo result = null;

        if (registry.containsKey(path))
            result = (SizeInfo) registry.get(path);

        return result;
    }

    public static void register(String path, SizeInfo si)
    {
        registry.put(path, si);
    }

}
