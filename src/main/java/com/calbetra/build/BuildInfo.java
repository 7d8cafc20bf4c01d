package com.calbetra.build;

import com.calbetra.build.jaxb.svn.SvnMatrix;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Information about the current build.
 *
 */
public class BuildInfo
{
    /**
     * Loader failures are logged here rather than thrown, so the class always initialises.
     */
    private static final Logger logger = LoggerFactory.getLogger( BuildInfo.class );


    private static final String DATE_FORMAT = "yyyy.MM.dd HH:mm:ss z";
    /**
     * ConcurrentHashMap rejects null keys, so getProperty(null) throws NullPointerException
     * instead of returning null.
     */
    private static final Map<String, String> properties = new ConcurrentHashMap<String, String>();
    private static final SvnMatrix svnMatrix;
    private static final Map<String, String> fingerprints;


    /**
     * Each resource loads independently. A failure leaves properties empty, svnMatrix null or
     * fingerprints empty; it never aborts class loading.
     */
    static
    {
        // Load build properties.
        String propertiesPath = "/build-info.properties";
        try ( InputStream in = BuildInfo.class.getResourceAsStream( propertiesPath ) )
        {
            // A missing resource becomes an exception so it is logged as an error, unlike the
            // fingerprints file, whose absence is normal.
            if ( in == null ) throw new FileNotFoundException( propertiesPath );
            Properties props = new Properties();
            props.load( in );
            for ( String name : props.stringPropertyNames() )
                properties.put( name, props.getProperty( name ) );
        }
        catch ( Exception ex )
        {
            logger.error( "Failed to load build information", ex );
        }


        // Load SVN matrix.
        String svnInfoPath = "/svn-info.xml";
        SvnMatrix matrix = null;
        try ( InputStream in = BuildInfo.class.getResourceAsStream( svnInfoPath ) )
        {
            if ( in == null ) throw new FileNotFoundException( svnInfoPath );
            matrix = (SvnMatrix)
                JAXBContext.newInstance( SvnMatrix.class ).
                    createUnmarshaller().
                    unmarshal( in );
        }
        catch ( Exception ex )
        {
            logger.error( "Failed to load module version information", ex );
        }
        // Assigned outside the try so the final field is set exactly once, to null on any failure.
        svnMatrix = matrix;


        // Load fingerprints.
        String fingerprintsPath = "/fingerprints.properties";
        Map<String, String> map = new LinkedHashMap<>(); // Remember file ordering.
        // The finally block guarantees the final field is assigned, frozen and unmodifiable, even
        // when loading fails.
        try ( InputStream in = BuildInfo.class.getResourceAsStream( fingerprintsPath ) )
        {
            // Load properties if available.
            if ( in != null )
            {
                // Properties forgets the order of the file, so each entry is also put in the map.
                Properties props = new Properties()
                {
                    @Override
                    public synchronized Object put( Object key, Object value )
                    {
                        map.put( (String) key, (String) value );
                        return super.put( key, value );
                    }
                };
                props.load( in );
            }

            // An absent or empty fingerprints file is logged only at info level.
            if ( map.isEmpty() ) logger.info( "No fingerprints available for this build" );
        }
        catch ( Exception ex )
        {
            logger.error( "Failed to load fingerprints", ex );
        }
        finally
        {
            // Freeze.
            fingerprints = Collections.unmodifiableMap( map );
        }
    }


    /**
     * @return A sorted set of property names available from {@link #getProperty(String)}.
     */
    public static Set<String> getPropertyNames()
    {
        // Returns a sorted copy; changes to it do not affect the properties.
        return new TreeSet<String>( properties.keySet() );
    }


    /**
     * @return The value of a specific property or <code>null</code> if it has no value.
     * @param key The property to retrieve.
     */
    public static String getProperty( String key )
    {
        return properties.get( key );
    }


    /**
     * @return The build time.
     */
    public static Date getBuildTime()
    {
        try
        {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps parsing of the pattern independent of the default locale.
            return new SimpleDateFormat( DATE_FORMAT, Locale.US ).parse( getProperty( "build.time" ) );
        }
        catch ( Exception ex )
        {
            // A missing or malformed build.time ends up here as an unchecked exception.
            throw new RuntimeException( "Failed to determine build time", ex );
        }
    }


    /**
     * @return The build number.
     */
    public static String getBuildNumber()
    {
        return getProperty( "build.number" );
    }


    /**
     * @return The build version.
     */
    public static String getVersion()
    {
        return getProperty( "version" );
    }


    /**
     * @return The SVN matrix which lists module versions or <code>null</code> if the information could not be loaded.
     */
    public static SvnMatrix getSvnMatrix()
    {
        return svnMatrix;
    }


    /**
     * @return The fingerprint names, in file order, available from {@link #getFingerprint(String)}.
     */
    public static Set<String> getFingerprintNames()
    {
        // This is a read-only view; calling code cannot add or remove fingerprints.
        return fingerprints.keySet();
    }


    /**
     * @return The value of a specific fingerprint or <code>null</code> if it has no value.
     * @param key The fingerprint to retrieve.
     */
    public static String getFingerprint( String key )
    {
        return fingerprints.get( key );
    }
}
