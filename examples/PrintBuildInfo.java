/*
 * Prints what BuildInfo reports, one labelled line per value: each build property by name, then
 * the version, build number, build time and SVN matrix accessors, then each fingerprint by name.
 */
import com.calbetra.build.BuildInfo;

/**
 * Prints all that BuildInfo tells about the build of the library on the classpath.
 */
public class PrintBuildInfo
{
    public static void main( String[] args )
    {
        for ( String name : BuildInfo.getPropertyNames() )
            System.out.println( "property    " + name + " = " + BuildInfo.getProperty( name ) );
        System.out.println( "version     " + BuildInfo.getVersion() );
        System.out.println( "build       " + BuildInfo.getBuildNumber() );
        // The tests expect getBuildTime to throw a RuntimeException when build.time is missing or
        // unparsable, which would end main here.
        System.out.println( "built at    " + BuildInfo.getBuildTime() );
        System.out.println( "svn matrix  " + BuildInfo.getSvnMatrix() );
        for ( String name : BuildInfo.getFingerprintNames() )
            System.out.println( "fingerprint " + name + " = " + BuildInfo.getFingerprint( name ) );
    }
}
