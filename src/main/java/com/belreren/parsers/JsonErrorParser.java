/*
 * Turns a JSON error body into a ServerException. It collects @code and $ values from any depth
 * during the walk and builds the exception when the object at the recorded depth closes. These
 * fields are not reset between calls.
 */
package com.belreren.parsers;

import com.belreren.events.ServerException;
import com.fasterxml.jackson.core.JsonParser;
import com.evlalio.net.HttpStatus;
import com.evlalio.util.ParseException;
import com.evlalio.util.Utils;

import java.io.IOException;

public class JsonErrorParser 
  extends AbstractJsonParser<ServerException> {
    
    private int depth = 0;
    private String errorCode;
    private String errorMsg;
    private HttpStatus status;

    public JsonErrorParser(HttpStatus status) {
        // There is no data class, so create() yields null and current stays null until endObject
        // builds the exception.
        super(null);
        this.status = status;
    }


    @Override
    protected void parseValue(ServerException result, String node, int depth, String key, JsonParser jsonParser) throws ParseException, IOException {
        
        if("CNETResponse".equals(key)){
            // depth starts at 0, so unless a scalar CNETResponse key is seen, the exception is
            // built when the root object ends.
            this.depth = depth;
        }else if("@code".equals(key)){
            errorCode = jsonParser.getText();
        }else if("$".equals(key)){
            errorMsg = jsonParser.getText();
        }
    }
    

    @Override
    protected void endObject(int depth, String node) {
        if(depth==this.depth) {
            // For {"err":{"@code":"404","$":"Not found"}}, endObject(1,"err") is skipped and
            // endObject(0,"<root>") builds code "404" with that message and number 404. status
            // supplies the message when $ is absent and is passed as the numeric fallback.
            current = new ServerException(errorCode, (errorMsg==null?status.message:errorMsg), Utils.parseInt(errorCode, status.code));
        }
    }


}
