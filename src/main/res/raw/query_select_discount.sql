SELECT d1.id AS id, d1.name_ru AS name_ru, d1.name_en AS name_en,
  d1.preview_ru AS preview_ru, d1.preview_en AS preview_en,
  d1.discount_size AS discount_size, d1.end_time AS end_time,
  c1.id AS city_id, cn.ru AS city_name_ru, cn.en AS city_name_en,
  cat.id AS category_id, cat.viewtype AS category_viewtype,
  d1.latitude AS latitude, d1.longitude AS longitude,
  (SELECT m.id FROM media_unit m WHERE m.discount_parent_id = d1.id AND m.target = 'avatar' LIMIT 1) AS avatar_id
FROM discount_object d1
LEFT JOIN city_object c1 ON c1.id = d1.city_id
LEFT JOIN localization_bundle cn ON cn.id = c1.name_id
LEFT JOIN category_object cat ON cat.id = d1.category_parent_id
LEFT JOIN object_favourite_status fav ON fav.discount_id = d1.id
