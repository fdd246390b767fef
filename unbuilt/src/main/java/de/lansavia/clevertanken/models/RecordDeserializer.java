/*
 * Gson deserializer that turns a stored JSON array of favorites into a mixed list, keeping array
 * order. It builds a Tankstelle or a Group for each element according to that element's 'type'
 * string. Any input other than an array yields an empty list.
 */
package de.lansavia.clevertanken.models;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecordDeserializer implements JsonDeserializer<List<FavoriteRecord>> {

	@Override
	public List<FavoriteRecord> deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		List<FavoriteRecord> recordList = new ArrayList<FavoriteRecord>();

		Log.d("Favoriten DESERIALIZER", "STORED: " + json.toString());
		
		if (json.isJsonArray()) {
			JsonArray jsonGroupsArray = json.getAsJsonArray();
			
			// A plain Gson instance parses the elements, so this deserializer is not reapplied to
			// them and @Expose does not limit which fields are read.
			Gson gson = new Gson();
			
			for (JsonElement jsonElement : jsonGroupsArray) {
				
                Log.d("Favoriten", "type: " + jsonElement.getAsJsonObject().get("type"));
                
                String typeString = jsonElement.getAsJsonObject().get("type").getAsString();
                
                // valueOf needs the exact enum constant name, so an unknown name throws
                // IllegalArgumentException; a missing 'type' member has already thrown
                // NullPointerException at getAsString above.
                FavoriteRecord.FavoriteRecordType recordType = FavoriteRecord.FavoriteRecordType.valueOf(typeString);
                
                switch (recordType) {
                case GAS_STATION:
                    Tankstelle tankstelle = gson.fromJson(jsonElement, Tankstelle.class);    
                    recordList.add(tankstelle);
                    break;

                case GROUP:
                    Group group = gson.fromJson(jsonElement, Group.class);    
                    recordList.add(group);
                    break;

                }
                
                Log.d("APP DESERIALIZE", recordType + "..." + typeOfT.toString());
                				
			}
		}

		return recordList;
	}

}
