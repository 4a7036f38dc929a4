package pt.zallavia.android.file.manager.configuration;

public class Configuration {

  /**
   * Salt for the obfuscator that protects the cached licence response.
   */
  public static final byte[] salt = new byte[] {
      -46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89 };
}
