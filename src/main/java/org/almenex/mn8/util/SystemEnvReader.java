/*
 * Reads environment variables by running an external command, "env" by default, and parsing its
 * output lines of the form name=value into a Properties table. The static methods share one
 * instance. main prints every parsed pair, after a usage line when nothing was parsed.
 */
package org.almenex.mn8.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Iterator;
import java.util.Properties;

public class SystemEnvReader {
  
  private static final SystemEnvReader _envReader=new SystemEnvReader();
  
  public static Properties getSystemEnvironment() throws IOException {
    return _envReader.parseResult(_envReader.executeEnvCommand("env"));
  }
  public static Properties getSystemEnvironment(String command) throws IOException {
    return _envReader.parseResult(_envReader.executeEnvCommand(command));
  }
  
  
  
  public static void main(String[] args) {  
    try {
      Properties map=null;
      if (args.length>0)
        map=getSystemEnvironment(args[0]);
      else
        map=getSystemEnvironment("env");
      if (map.isEmpty())
        System.out.println("Usage: org.almenex.mn8.util.SystemEnvReader cmd \n     where cmd is the env command on your op sys");
      Iterator iterator=map.keySet().iterator();
      while (iterator.hasNext())
      {
        String key=(String)iterator.next();
        System.out.println(key+"="+map.get(key));
      }
    } catch(Exception ex) { ex.printStackTrace(); }
  }
  
  private final Properties parseResult(InputStream is) throws IOException {
    Properties result=new Properties();
    LineNumberReader lnreader=new LineNumberReader(new InputStreamReader(is));
    String line="";
    try {
      // Splits at the first '=', so values may contain '=': "A=b=c" gives key "A" with value
      // "b=c". Lines without '=' are skipped, and a repeated name keeps its last value.
      while ((line=lnreader.readLine())!=null)  
        if ((line!=null)&&(line.indexOf("=")>=0))
          result.put(line.substring(0,line.indexOf("=")),line.substring(line.indexOf("=")+1));
    } finally { lnreader.close(); }
    return result;
  }
  private final InputStream executeEnvCommand(String command) throws IOException{
    Runtime r=Runtime.getRuntime();
    // Runtime.exec splits the command on whitespace and runs it without a shell. Only the
    // process's standard output is returned for parsing.
    Process p=r.exec(command);
    return p.getInputStream();
  }
}
