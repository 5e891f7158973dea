SELECT e1.id AS id, e1.name_ru AS name_ru, e1.name_en AS name_en,
  e1.preview_ru AS preview_ru, e1.preview_en AS preview_en,
  e1.genres_ru AS genres_ru, e1.genres_en AS genres_en,
  show.date AS start_time,
  c1.id AS city_id, cn.ru AS city_name_ru, cn.en AS city_name_en,
  cat.id AS category_id, cat.viewtype AS category_viewtype,
  (SELECT m.id FROM media_unit m WHERE m.event_parent_id = e1.id AND m.target = 'avatar' LIMIT 1) AS avatar_id,
  (SELECT GROUP_CONCAT(s2.date, ',') FROM showtime s2
    WHERE s2.event_id = e1.id AND s2.deleted = 0 AND strftime('%d-%m-%Y', s2.date / 1000, 'unixepoch', 'localtime') = strftime('%d-%m-%Y', show.date / 1000, 'unixepoch', 'localtime')) AS show_times_on_day,
  (SELECT GROUP_CONCAT(IFNULL(s2.price_ru, ''), '|') FROM showtime s2
    WHERE s2.event_id = e1.id AND s2.deleted = 0 AND strftime('%d-%m-%Y', s2.date / 1000, 'unixepoch', 'localtime') = strftime('%d-%m-%Y', show.date / 1000, 'unixepoch', 'localtime')) AS show_prices_ru_on_day,
  (SELECT GROUP_CONCAT(IFNULL(s2.price_en, ''), '|') FROM showtime s2
    WHERE s2.event_id = e1.id AND s2.deleted = 0 AND strftime('%d-%m-%Y', s2.date / 1000, 'unixepoch', 'localtime') = strftime('%d-%m-%Y', show.date / 1000, 'unixepoch', 'localtime')) AS show_prices_en_on_day,
  (SELECT GROUP_CONCAT(p.name_ru, ', ') FROM showtime s2 INNER JOIN item_object p ON p.id = s2.item_id
    WHERE s2.event_id = e1.id AND s2.deleted = 0 AND strftime('%d-%m-%Y', s2.date / 1000, 'unixepoch', 'localtime') = strftime('%d-%m-%Y', show.date / 1000, 'unixepoch', 'localtime')) AS place_names_ru,
  (SELECT GROUP_CONCAT(p.name_en, ', ') FROM showtime s2 INNER JOIN item_object p ON p.id = s2.item_id
    WHERE s2.event_id = e1.id AND s2.deleted = 0 AND strftime('%d-%m-%Y', s2.date / 1000, 'unixepoch', 'localtime') = strftime('%d-%m-%Y', show.date / 1000, 'unixepoch', 'localtime')) AS place_names_en
FROM event_object e1
LEFT JOIN showtime show ON show.event_id = e1.id AND show.deleted = 0
LEFT JOIN city_object c1 ON c1.id = e1.city_id
LEFT JOIN localization_bundle cn ON cn.id = c1.name_id
LEFT JOIN category_object cat ON cat.id = e1.category_parent_id
LEFT JOIN object_favourite_status fav ON fav.event_id = e1.id
INNER JOIN branch_event_xref b1 ON b1.event_id = e1.id
